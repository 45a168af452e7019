package weltafen.atal.views.patrimoine;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An NFC tag put against the phone, for the screens that read or write it: its NDEF message is
 * held here (the tag service answers the framework's Ndef calls) and the intent is the one the
 * foreground dispatch delivers. Robolectric's Ndef.connect() only raises a flag, so the tag is
 * handed over already connected to its NDEF technology.
 */
final class Puce implements InvocationHandler {
    NdefMessage message;

    Puce(String texte) {
        message = texte == null ? null : new NdefMessage(NdefRecord.createTextRecord("fr", texte));
    }

    /** The texts of its records (status byte, language, text). */
    List<String> textes() {
        List<String> textes = new ArrayList<>();
        for (NdefRecord record : message.getRecords()) {
            byte[] payload = record.getPayload();
            int langue = payload[0] & 63;
            textes.add(new String(payload, langue + 1, payload.length - langue - 1, StandardCharsets.UTF_8));
        }
        return textes;
    }

    Intent intent() throws Exception {
        Class<?> service = Class.forName("android.nfc.INfcTag", true, Tag.class.getClassLoader());
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 256);
        ndef.putInt("ndefcardstate", 2);
        ndef.putInt("ndeftype", 2);
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[]{4, 17, 42, 7}, new int[]{6}, new Bundle[]{ndef}, 1, 0L,
                        Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, this));
        tag.setConnectedTechnology(6);
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        if (message != null)
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        return intent;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "ndefRead":
                return message;
            case "ndefWrite":
                message = (NdefMessage) args[1];
                return 0;
            default:
                Class<?> type = method.getReturnType();
                return type == int.class ? 0 : type == boolean.class ? Boolean.TRUE : null;
        }
    }
}
