package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * One body part of the girth help: its name, its selector drawable and its explanation drawable.
 */
public class MeasueBoundariesInfo {
    private String name;
    private boolean choose;
    private int backgroupId;
    private int bigBackgroupId;

    public void setName(String name) {
        this.name = name;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setBackgroupId(int backgroupId) {
        this.backgroupId = backgroupId;
    }

    public void setBigBackgroupId(int bigBackgroupId) {
        this.bigBackgroupId = bigBackgroupId;
    }
}
