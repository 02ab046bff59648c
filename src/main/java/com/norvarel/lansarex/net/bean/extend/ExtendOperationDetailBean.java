package com.norvarel.lansarex.net.bean.extend;

import java.io.Serializable;

/**
 * 拓客
 */

public class ExtendOperationDetailBean implements Serializable {
}
