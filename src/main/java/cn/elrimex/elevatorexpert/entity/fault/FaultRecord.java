package cn.elrimex.elevatorexpert.entity.fault;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A fault record read from the controller's fault history. Subclasses parse the raw bytes:
 * faultCode holds the raw fault number as decimal text, faultTime "yyyy-MM-dd HH:mm:ss" and
 * rawDataStr the whole frame as hex.
 */
public abstract class FaultRecord {
    protected String faultCode;
    protected String faultTime;
    protected String rawDataStr;

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultTime() {
        return faultTime;
    }

    public void setFaultTime(String faultTime) {
        this.faultTime = faultTime;
    }

    /**
     * The fault time in milliseconds, or 0 when it is not a valid date (an empty record reads
     * year 0000).
     */
    public long getFaultTimeLong() {
        if (faultTime == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setLenient(false);
        try {
            // A time split onto two lines for display parses the same.
            Date date = format.parse(faultTime.replace("\n", " "));
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The raw fault number, e.g. "255" for an empty slot of the history. The fault patterns are
     * matched on it.
     */
    public String getIndex() {
        return faultCode;
    }

    public String getRawDataStr() {
        return rawDataStr;
    }
}
