/*
 * Integer status codes for link parsing and download outcomes: every failure is negative, 0 means
 * the link parsed, 1 means the download finished and 2 means parsing started.
 */
package com.tb.fastsaver.utils

/**
 * The values are unique but not declared in numeric order. OUT_TIME at -10 is the lowest, and
 * NO_NETWORK at -9 comes next.
 */
object ParseConstant {
    /**
     * 无网络
     */
    const val NO_NETWORK = -9

    /**
    下载失败
     * */
    const val DOWNLOAD_FAILED = -8

    /**
    下载完成
     * */
    const val DOWNLOAD_FINISH = 1

    /**
     * 输入链接为空
     */
    const val EMPTY_LINK = -7

    /**
    私密链接
     * */
    const val PRIVATE_URL = -6

    /**
    私密链接,请先登录
     * */
    const val PRIVATE_URL_NEED_LOGIN = -5

    /**
    解析错误
     * */
    const val PARSE_ERROR = -4

    /**
    请求异常
     * */
    const val REQUEST_FAILED = -3

    /**
     * 解析超时
     */
    const val OUT_TIME = -10

    /**
    需要登录
     * */
    const val NEED_LOGIN = -2

    /**
    非INS链接
     * */
    const val NOT_INS_URL = -1

    /**
    解析成功
     * */
    const val PARSE_SUCCESS = 0

    /**
    开始解析
     * */
    const val PARSE_START = 2
}
