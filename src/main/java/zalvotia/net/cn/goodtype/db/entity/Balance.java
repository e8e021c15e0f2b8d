/*
 * Holds one balance reading as two weights, two per values and a long creation time. Each field
 * has a plain getter and setter with no checks, so any float, including zero, negative or NaN, is
 * stored exactly as given. The class implements Serializable so readings can pass through Java
 * serialization. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding or removing fields changes it.
 */
package zalvotia.net.cn.goodtype.db.entity;

import java.io.Serializable;

public class Balance implements Serializable {

    private float leftWeight;
    private float rightWeight;
    private float leftPer;
    private float rightPer;
    private long createTime;

    @Override
    public String toString() {
        // Prints createTime first, then the four float fields in declaration order.
        return "Balance{" +
                ", createTime=" + createTime +
                ", leftWeight=" + leftWeight +
                ", rightWeight=" + rightWeight +
                ", leftPer=" + leftPer +
                ", rightPer=" + rightPer +
                '}';
    }

    public float getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(float leftWeight) {
        this.leftWeight = leftWeight;
    }

    public float getRightWeight() {
        return rightWeight;
    }

    public void setRightWeight(float rightWeight) {
        this.rightWeight = rightWeight;
    }

    public float getLeftPer() {
        return leftPer;
    }

    public void setLeftPer(float leftPer) {
        this.leftPer = leftPer;
    }

    public float getRightPer() {
        return rightPer;
    }

    public void setRightPer(float rightPer) {
        this.rightPer = rightPer;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
