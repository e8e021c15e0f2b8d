package zalvotia.net.cn.goodtype.ui.type;

/**
 * @功能描述 保存列表的视图类型
 */
public class ViewType {

    /**
     * 头布局
     */
    public static final int HEAD = 1;
    /**
     * 内容
     */
    public static final int CONTENT = 2;
    /**
     * 体重视图
     */
    public static final int WEIGHT = 4;
    /**
     * 脂肪含水
     */
    public static final int BFR = 5;
    /**
     * BMI值
     */
    public static final int BMI = 6;
    /**
     * 脂肪
     */
    public static final int FAT = 7;
    /**
     * 围度
     */
    public static final int GIRTH = 8;


    /**
     * 饮水
     */
    public static final int DRINKING = 9;

    /**
     * 运动
     */
    public static final int SPORT = 10;

    /**
     * 饮食
     */
    public static final int DIET = 11;

    /**
     * 差额
     */
    public static final int BALANCE = 12;

}
