package com.brivarel.engine.base;

/**
 * Callback contract: implementers receive the raw request and the produced result together.
 */
public interface IDataHandler
{
    /**
     * Load User Action
     * 
     * @param data    原始请求/数据 ，如 Request
     * @param parameter 处理的结果  ，如 Response
     */
    public abstract void loadData(Object data, Object parameter);
    
}
