/*
 * Maps a pager's raw page count and position to the dots shown.
 */
package garneRio.EduYunClient.view.indicator;

/**
 * 循环翻页的适配器告诉指示器：实际的页数与某一位置对应的页
 */
public interface IndicatorConverter {
    int getIndicatorCount(int count);

    int getIndicatorIndex(int position);
}
