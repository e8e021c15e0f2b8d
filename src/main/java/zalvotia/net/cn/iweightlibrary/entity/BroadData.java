/*
 * Holder for one device seen in a scan; equality and hashing use only the address, so sets and
 * list lookups treat repeat sightings of one device as the same entry even when name or rssi
 * changed.
 */
package zalvotia.net.cn.iweightlibrary.entity;

/**
 * One device found by a scan. Two results are equal when they have the same address.
 */
public class BroadData {
    private String name;
    private String address;
    private int rssi;
    /**
     * 9: scale that connects, 15: broadcast scale.
     */
    private int deviceType;
    /**
     * True for a girth ruler.
     */
    private boolean bright;
    private boolean bind;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isBright() {
        return bright;
    }

    public void setBright(boolean bright) {
        this.bright = bright;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    @Override
    public boolean equals(Object o) {
        // Needs a non-null address on this object; name, rssi, type and both flags are ignored.
        return o instanceof BroadData && address != null && address.equals(((BroadData) o).address);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same address gives the same hash, and a null address hashes to 0.
        return address == null ? 0 : address.hashCode();
    }
}
