/*
 * Keeps search keywords in a list that starts empty, so it is never null unless replaced.
 */
package com.norvarel.lansarex.net.bean.borrowsale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BorrowSearchHistory implements Serializable {

    public List<String> keys = new ArrayList<>();
}
