/*
 * Holds one snapshot of stream statistics (decode timings, frame rates, p2p, speed and rtt) as
 * public fields, with getters that shape them for display. The fps getters return 0 when fps is
 * null. getRtt divides the stored value by 1000, and getSpeed caps speed at 9999 before formatting
 * it. toString builds a multi-line, tab-aligned summary and skips any section whose bean is null.
 */
package com.ralrorel.common.bean.event;

import java.text.MessageFormat;

public class StreamInfo {
    public DecodeBean decode;
    public FpsBean fps;
    public int p2p;
    public long speed;
    public int rtt;
    public StreamInfo() {}
    public StreamInfo(int rtt) {
        this.rtt = rtt;
    }

    public int getP2p() {
        return this.p2p;
    }

    public long getReceiveFps() {
        FpsBean fpsBean = this.fps;
        return fpsBean != null ? fpsBean.recieve : 0L;
    }

    public long getRenderFps() {
        FpsBean fpsBean = this.fps;
        return fpsBean != null ? fpsBean.render : 0L;
    }

    public int getRtt() {
        // Integer division drops the remainder, so a stored 2500 returns 2 and 999 returns 0.
        return this.rtt / 1000;
    }

    public String getSpeed() {
        // The cap is written back into the field, so a speed of 12000 is formatted as "9999kb" and
        // a later toString also shows 9999.
        if (this.speed > 9999) {
            this.speed = 9999;
        }
        // The "####" pattern has no grouping separator, so 9999 prints as "9999" rather than
        // "9,999".
        return MessageFormat.format("{0,number,####}kb", this.speed);
    }

    public void setP2p(int p2p) {
        this.p2p = p2p;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }
    public static class DecodeBean {
        public long avg;
        public long max;
        public long min;
    }
    public static class FpsBean {
        public long recieve;
        public long render;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // This prints the raw field, which is clamped only if getSpeed has already run.
        sb.append("Speed\t\t\t").append(speed).append("kb/s").append("\n");
        if (fps != null) {
            sb.append("Fps\t\t\t\t render:")
                    .append(fps.render)
                    .append("; receive:")
                    .append(fps.recieve)
                    .append("\n");
        }
        if (decode != null) {
            sb.append("Decode\t\t avg:")
                    .append(decode.avg)
                    .append("; min:")
                    .append(decode.min)
                    .append("; max:")
                    .append(decode.max)
                    .append("\n");
        }
        return sb.toString();
    }
}
