package net.bravidor.common.unproguard;

/**
 * 所有需要保持原有名称和格式的类，都实现这个接口
 */
public interface IUnProguard {

}
