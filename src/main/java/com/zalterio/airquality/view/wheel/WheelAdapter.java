package com.zalterio.airquality.view.wheel;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
    /**
     * 获取滚轮项目的最大数量
     *
     * @return 项目数量
     */
    public int getItemsCount();

    /**
     * 获得一个项目
     *
     * @param index 项目索引
     * @return 项目字符串
     */
    public String getItem(int index);

    /**
     * 返回字符串最长项目的长度
     * 有些档次可以用来优化滚轮 视图宽度大小。
     *
     * @return 字符串的最大长度
     */
    public int getMaximumLength();
}
