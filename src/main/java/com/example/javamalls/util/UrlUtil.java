package com.example.javamalls.util;

/**
 * Server addresses and the debug switch shared by every screen.
 */
public class UrlUtil {
    /**
     * Base of every request; callers append "xxx.htm?...". It ends with "/". The system property
     * "javamalls.basic_url" replaces it (tests point it at a local server).
     */
    public static String BASIC_URL = System.getProperty("javamalls.basic_url",
            "http://127.0.0.1:8080/javamalls_pig_pc/index/mob/");

    /**
     * The bank's e-account page that RegisterQSBankActivity shows. The system property
     * "javamalls.qsbank_url" replaces it; by default it points at this machine, as BASIC_URL does.
     */
    public static String QSBANK_URL = System.getProperty("javamalls.qsbank_url",
            "http://127.0.0.1:8080/directbank/WX_ebus_ElectricAccManageEntry.do?checkFlag=1");

    /** When true, screens log their requests and toast debug text. */
    public static boolean TOAST_LOG_ON_Off = false;
}
