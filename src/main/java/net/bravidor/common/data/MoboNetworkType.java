package net.bravidor.common.data;

/**
 * Http请求时设备网络状态类型
 */

//10(wifi)、
//20(2G)、
//30(3G)、
//40(4G)
public class MoboNetworkType {

}
