package com.unity3d.player;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Test helper: collects the UnitySendMessage lines that the Unity stand-in prints. */
public final class UnityMessages {
    private static ByteArrayOutputStream out = new ByteArrayOutputStream();

    private UnityMessages() {
    }

    /** Starts a fresh capture of standard output. */
    public static void capture() {
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
    }

    /** Everything printed since capture(). */
    public static String sent() {
        return out.toString();
    }
}
