/*
 * Asks a time server for the current time over UDP using SNTP and estimates the network time from
 * the reply. requestTime writes the local send time into a 48-byte packet and sends it. It then
 * reads the server's timestamps back from the same buffer and combines them with the local clock
 * and elapsed-time ticks. The result is kept in fields returned by getNtpTime and getResponseTime,
 * so those getters mean something only after requestTime has returned true; before that they
 * return 0.
 */
package com.applozic.mobicommons.commons.core.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client class for requesting network time.
 */
public class SntpClient {
    /**
     * Network time computed from the last response, in milliseconds since 1970-01-01
     */
    private long ntpTime;
    /**
     * elapsedRealtime() when the ntpTime was fetched
     */
    private long responseTime;
    /**
     * round trip time of the request minus the server processing time, in milliseconds
     */
    private long roundTripDelay;

    /**
     * Reads four bytes big-endian as an unsigned value. Each byte is masked with 255 so a negative
     * Java byte does not sign-extend; bytes 0x80 00 00 01 give 2147483649.
     */
    private long readUnsignedInt32(byte[] buffer, int offset) {
        int start = offset;
        int next = offset + 1;
        int i = ((int) buffer[start]) & 255;
        byte thatByte = buffer[next];
        offset = next + 1;
        next = ((int) thatByte) & 255;
        thatByte = buffer[offset];
        return (((long) next) << 16) + (((long) i) << 24) + (((long) (((int) thatByte) & 255)) << 8) + ((long) (((int) buffer[offset + 1]) & 255));
    }

    private void writeNtpTimestamp(byte[] buffer, int offset, long timestamp) {
        long seconds = timestamp / 1000;
        // NTP seconds count from 1900-01-01
        long get = seconds + 2208988800L;
        int next = offset + 1;
        buffer[offset] = (byte) ((int) (get >> 24));
        offset = next + 1;
        buffer[next] = (byte) ((int) (get >> 16));
        next = offset + 1;
        buffer[offset] = (byte) ((int) (get >> 8));
        offset = next + 1;
        buffer[next] = (byte) ((int) (get >> 0));
        // Milliseconds past the whole second become a 32-bit binary fraction: 500 ms gives 2^32 *
        // 500 / 1000 = 2147483648.
        long fraction = (4294967296L * (timestamp - (1000 * seconds))) / 1000;
        next = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 24));
        offset = next + 1;
        buffer[next] = (byte) ((int) (fraction >> 16));
        next = offset + 1;
        buffer[offset] = (byte) ((int) (fraction >> 8));
        offset = next + 1;
        // low order bits of the fraction are filled with a random value
        buffer[next] = (byte) ((int) (Math.random() * 255.0d));
    }

    private long readNtpTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt32(buffer, offset) - 2208988800L;
        // Reverses writeNtpTimestamp and truncates the fraction to whole milliseconds, so a
        // fraction of 2147483648 adds 500 ms.
        return (1000 * seconds) + ((1000 * readUnsignedInt32(buffer, offset + 4)) / 4294967296L);
    }

    public long getNtpTime() {
        return this.ntpTime;
    }

    public boolean requestTime(String host, int timeout){
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            // The same buffer is reused for the reply, so the server's answer overwrites the
            // request bytes before the timestamps are read.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            buffer[0] = (byte) 27;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeNtpTimestamp(buffer, 40, requestTime);
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long originateTime = readNtpTimestamp(buffer, 24);
            long receiveTime = readNtpTimestamp(buffer, 32);
            long transmitTime = readNtpTimestamp(buffer, 40);
            // Adds half of the two clock differences to the local time at the reply. Example:
            // request at 1000, reply 100 ms later at 1100, originate 1000, server receive 1540 and
            // transmit 1560. Then ((1560 - 1100) + (1540 - 1000)) / 2 = 500, so ntpTime is 1100 +
            // 500 = 1600.
            this.ntpTime = (((transmitTime - (requestTime + (responseTicks - requestTicks))) + (receiveTime - originateTime)) / 2) + (requestTime + (responseTicks - requestTicks));
            this.responseTime = responseTicks;
            this.roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            return true;
        } catch (Exception e) {
            // Any failure, including a timeout or an unknown host, returns false and leaves the
            // results of an earlier successful call untouched, because the fields are assigned
            // only at the end.
            return false;
        }finally {
            if(socket !=null) {
                socket.close();
            }
        }
    }

    /**
     * This is an elapsedRealtime reading, so the current network time can be estimated as
     * getNtpTime() + (SystemClock.elapsedRealtime() - getResponseTime()).
     */
    public long getResponseTime() {
        return this.responseTime;
    }
}
