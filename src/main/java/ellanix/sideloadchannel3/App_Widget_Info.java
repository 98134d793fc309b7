/*
 * Pairs an app widget id with its host view and turns a widget's pixel size into a launcher cell
 * size.
 */
package ellanix.sideloadchannel3;

import android.appwidget.AppWidgetHostView;

public class App_Widget_Info {
    int appWidgetId;
    AppWidgetHostView hostView = null;

    App_Widget_Info(int id) {
        appWidgetId = id;
    }

    public int[] getLauncherCellDimensions(int widgetWidth, int widgetHeight,
                                           int iconWidth, int iconHeight, int widthGap, int heightGap, int cellSize) {
        int shortestSide = Math.min(iconWidth,iconHeight);
        // Blocks are floor(size / shortest icon side) + 1: width 300 with 100x120 icons gives 4,
        // and with cellSize 80 and widthGap 10 the width is 4*80 + 3*10 = 350.
        int blocksWide = (widgetWidth + shortestSide)/shortestSide;

        int blocksHigh = (widgetHeight + shortestSide)/shortestSide;
        return new int[]{(blocksWide * cellSize) + ((blocksWide - 1) * widthGap),
                (blocksHigh * cellSize) + ((blocksHigh - 1) * heightGap)};
    }


}
