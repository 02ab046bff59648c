package com.norvarel.lansarex.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.factory.FactoryDetailBean;
import com.norvarel.lansarex.net.bean.factory.FactoryListResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandListData;
import com.norvarel.lansarex.net.bean.recommend.UnreadMessageBean;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.base.whmbase.SubTab;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.List;

public class FragmentTabs {

    public static SubFragment newDemandFragment() {
        return SubFragment.newInstance(new SubTab<IssuedDemandListData, IssuedDemandDetailData>() {
            @Override
            public <T> List parseData(IssuedDemandListData response) {
                return response != null ? response.demand : null;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseResponseBean<IssuedDemandListData>>(){}.getType();
            }

            @Override
            public int getTabId() {
                return 1;
            }

            @Override
            public String getUrl() {
                return UrlConstants.demandCommitCondition0;
            }
        });
    }

    public static SubFragment newOutTimeDemandFragment() {
        return MineDemandOutTimeFragment.newInstance(new SubTab<IssuedDemandListData, IssuedDemandDetailData>() {
            @Override
            public <T> List parseData(IssuedDemandListData response) {
                return response == null ? null : response.demand;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseResponseBean<IssuedDemandListData>>(){}.getType();
            }

            @Override
            public int getTabId() {
                return 2;
            }

            @Override
            public String getUrl() {
                return UrlConstants.demandCommitCondition1;
            }
        });
    }

    public static SubFragment newFactoryFragment(final String url) {
        return SubFragment.newInstance(new SubTab<FactoryListResponseBean, FactoryDetailBean>() {
            @Override
            public <T> List parseData(FactoryListResponseBean response) {
                return response == null ? null : response.factoryList;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseResponseBean<FactoryListResponseBean>>(){}.getType();
            }

            @Override
            public int getTabId() {
                return 5;
            }

            @Override
            public String getUrl() {
                return url;
            }
        });
    }

    public static SubFragment newNoticeFragment() {
        return SubFragment.newInstance(new SubTab<List<UnreadMessageBean>, UnreadMessageBean>() {
            @Override
            public <T> List parseData(List<UnreadMessageBean> response) {
                return response;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseResponseBean<List<UnreadMessageBean>>>(){}.getType();
            }

            @Override
            public int getTabId() {
                return 6;
            }

            @Override
            public String getUrl() {
                return UrlConstants.myNews + "?operation=getmynews";
            }
        });
    }

    public static SubFragment newVisitFragment() {
        return SubFragment.newInstance(new SubTab<List<UnreadMessageBean>, UnreadMessageBean>() {
            @Override
            public <T> List parseData(List<UnreadMessageBean> response) {
                return response;
            }

            @Override
            public Type getDataType() {
                return new TypeToken<BaseResponseBean<List<UnreadMessageBean>>>(){}.getType();
            }

            @Override
            public int getTabId() {
                return 7;
            }

            @Override
            public String getUrl() {
                return UrlConstants.myNews + "?operation=getmyvisit";
            }
        });
    }
}
