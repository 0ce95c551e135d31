package com.belvodex.fqtsa.utils;

/**
 * EventBus 事件类型(订阅方法的参数类型)
 */
public class FirstEvent {
}
