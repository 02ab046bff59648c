package com.norvarel.lansarex.yxim;

/**
 * 接口列表
 * <p>
 */
public interface Contract {

    /**
     * 通知管理者
     */
    interface IOperator extends Runnable {

        /**
         * 停止运行
         */
        void stop();
    }

    /**
     * 通知前端
     */
    interface IService {

        /***
         * 通知消息
         * @param jsonParam
         * @param unReadCount
         */
        void notifyMsg(String jsonParam, int unReadCount);
    }
}
