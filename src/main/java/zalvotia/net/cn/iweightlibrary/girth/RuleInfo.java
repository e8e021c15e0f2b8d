/*
 * Serializable holder for one girth measurement, the type passed to onGirth. It keeps the value as
 * a double already scaled to one decimal, plus the raw position and unit codes that correspond to
 * RuleBleConfig's POSITION_ and UNIT_ constants. RuleBleConfig fills it through the setters.
 */
package zalvotia.net.cn.iweightlibrary.girth;

import java.io.Serializable;

public class RuleInfo implements Serializable {

	private double data;
	private byte position;
	private byte unit;

	public RuleInfo(){}

	public RuleInfo(double data, byte position, byte unit) {
		this.data = data;
		this.position = position;
		this.unit = unit;
	}

	public double getData() {
		return data;
	}

	public void setData(double data) {
		this.data = data;
	}

	public byte getPosition() {
		return position;
	}

	public void setPosition(byte position) {
		this.position = position;
	}

	public byte getUnit() {
		return unit;
	}

	public void setUnit(byte unit) {
		this.unit = unit;
	}

	@Override
	public String toString() {
		return "RuleInfo{" +
				"data=" + data +
				", position=" + position +
				", unit=" + unit +
				'}';
	}
}
