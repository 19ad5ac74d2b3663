package com.dorvilin.common.utils;

import java.security.SecureRandom;

/**
 * 铅封解锁令牌: 封口打开时生成, T2 交服务端, 服务端给回 T1 才解锁.
 * T1 与 T2 各自独立随机 (T1 不由 T2 推出), T1 只在比对时读取, 不输出.
 */
public class ProtectKey {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Choice: length counts groups of four hex digits, so obtainToken(3) gives 12-digit T1 and T2.
     */
    public static Token obtainToken(int length) {
        int groups = Math.max(length, 1);
        return new Token(random(groups), random(groups), false);
    }

    private static String random(int groups) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups; i++) {
            sb.append(String.format("%04X", RANDOM.nextInt(0x10000)));
        }
        return sb.toString();
    }

    public static class Token {
        private final String t1;
        private final String t2;
        private boolean logged;

        private Token(String t1, String t2, boolean logged) {
            this.t1 = t1;
            this.t2 = t2;
            this.logged = logged;
        }

        /**
         * From a stored content(). The record holds no T1, so a restored token gets a fresh random
         * T1 and stays locked; a record that does not parse gets a fresh random pair as well.
         */
        public Token(String content) {
            String[] parts = content == null ? new String[0] : content.split(":", -1);
            boolean valid = parts.length == 2 && parts[0].matches("[0-9A-F]{4,}");
            this.t1 = random(3);
            this.t2 = valid ? parts[0] : random(3);
            this.logged = valid && "1".equals(parts[1]);
        }

        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }

        /**
         * Marks the opening as logged; returns whether it already was.
         */
        public synchronized boolean getAndSet() {
            boolean old = logged;
            logged = true;
            return old;
        }

        /**
         * Stored form (choice): "T2:logged(0|1)"; T1 never leaves the token.
         */
        public synchronized String content() {
            return t2 + ":" + (logged ? "1" : "0");
        }

        @Override
        public String toString() {
            return "Token{t2=" + t2 + "}";
        }
    }
}
