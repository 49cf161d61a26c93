package com.evrovio.android.host;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Host configuration, not project code: an incoming SMS as the platform delivers it, an
 * android.provider.Telephony.SMS_RECEIVED broadcast whose "pdus" hold one GSM SMS-DELIVER PDU
 * (text in UCS-2, up to 70 characters).
 */
public final class IncomingSms {

    private IncomingSms() {
    }

    public static Intent intent(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] { pdu(from, text) });
        intent.putExtra("format", "3gpp");
        return intent;
    }

    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre address
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(from.length()); // originating address: digits, unknown type, swapped semi-octets
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // protocol identifier
        out.write(0x08); // data coding: UCS-2
        out.write(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7); // time stamp
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
