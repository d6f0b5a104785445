package com.jalleto.android.core.base.util.stack;

import java.util.List;

/**
 * 自定义栈
 */
public interface MaxStack<E> {

    /**
     * 压入数据
     */
    void push(E e);

    /**
     * 获取最新进的数据
     */
    E getLastData();

    /**
     * 获取指定一个数据（最大／最小／平均 值）
     */
    E getGood(IGoodCompareListener<E> listener);

    /**
     * 清空栈
     */
    void clear();

    /**
     * 判断栈是否为空
     */
    boolean isEmpty();

    /**
     * 获取栈中数据数量
     */
    int size();

    /**
     * 好数据遍历对比接口
     *
     * @param <E> 返回的类型
     */
    interface IGoodCompareListener<E> {
        /**
         * 获取一个好数据（最大／最小／平均 值）
         */
        E getGood(List<E> mList);
    }
}
