/*
 * Maps a status label to one of four drawable backgrounds (green, blue, red or orange) by exact
 * string equality in a switch.
 */
package zalvotia.net.cn.goodtype.calc;

import zalvotia.net.cn.goodtype.R;

/**
 * 指标值对应的状态文字的背景
 */
public class CalcStatusBg {

    /**
     * 根据状态文字获取背景
     *
     * @param status 状态
     * @return int
     */
    public static int getStatusDrawableRes(String status) {
        // Green is also the fallback. Any label not listed below, including one with extra
        // whitespace or different wording, gets the green background.
        int resId = R.drawable.report_item_status_green_bg;

//        标准，优，正常，标准型;完美曲线,健康,标准肌肉型，健美肌肉型
        switch (status) {
            case "标准":
            case "优":
            case "正常":
            case "标准型":
            case "完美曲线":
            case "健康":
            case "标准肌肉型":
            case "健美肌肉型":
                resId = R.drawable.report_item_status_green_bg;
                break;
//            偏瘦，不足，低，偏低,警惕,偏瘦肌肉型
            case "偏瘦":
            case "不足":
            case "低":
            case "偏低":
            case "警惕":
            case "偏瘦肌肉型":
                resId = R.drawable.report_item_status_blue_bg;
                break;
//          危险，肥胖，高,隐形肥胖,中心肥胖,结实型偏胖,缺乏肌肉型
            case "危险":
            case "肥胖":
            case "高":
            case "隐形肥胖":
            case "中心肥胖":
            case "结实型偏胖":
            case "缺乏肌肉型":
                resId = R.drawable.report_item_status_red_bg;
                break;
            // 偏高、偏大、偏胖、偏胖型、偏重
            case "偏高":
            case "偏大":
            case "偏胖":
            case "偏胖型":
            case "偏重":
                resId = R.drawable.report_item_status_orange_bg;
                break;
        }
        return resId;
    }
}
