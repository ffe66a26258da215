package com.belvaza.sdk.view.wheel.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {
	/**
	 * 获取
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 获取指定数据项目
	 * @param index 索引
	 * @return the item data
	 */
	T getItem(int index);


	/**
	 * 返回指定数据项目的索引
	 * @param t 数据
	 * @return the item index
	 */
	int indexOf(T t);
}
