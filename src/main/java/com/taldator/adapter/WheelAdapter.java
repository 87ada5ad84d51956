package com.taldator.adapter;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {

	/**
	 * 获取数据条数
	 * 
	 * @return
	 */
	int getItemsCount();

	/**
	 * 根据所点索引获取对应数据
	 * 
	 * @param index
	 * @return
	 */
	String getItem(int index);

	/**
	 * 获取该组数据中最长数据的长度
	 * 
	 * @return
	 */
	int getMaximumLength();
}
