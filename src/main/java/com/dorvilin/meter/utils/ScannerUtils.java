/*
 * Reads answers from standard input through one shared Scanner, printing the prompt first. Both
 * methods return null once input has ended.
 */
package com.dorvilin.meter.utils;

import java.util.Scanner;

/**
 * 控制台输入工具 (System.in)
 */
public class ScannerUtils {

    /**
     * A single Scanner is used because each Scanner on System.in buffers ahead, so a second one
     * could lose lines the first had already read.
     */
    private static final Scanner SCANNER = new Scanner(System.in);

    /**
     * 打印提示, 返回一行输入; 输入结束时返回 null
     */
    public static String scanner(String prompt) {
        System.out.println(prompt);
        return SCANNER.hasNextLine() ? SCANNER.nextLine() : null;
    }

    /**
     * 列出编号 1..n 的选项, 返回所选元素; 无效输入重新询问, 输入结束时返回 null
     */
    public static <T> T scanner(String prompt, T[] choices) {
        for (;;) {
            System.out.println(prompt);
            for (int i = 0; i < choices.length; i++) {
                System.out.printf("%d. %s%n", i + 1, choices[i]);
            }
            if (!SCANNER.hasNextLine()) {
                return null;
            }
            String line = SCANNER.nextLine().trim();
            try {
                // The line is trimmed first, so " 2 " works. With three choices, "2" returns
                // choices[1], while "0", "4" or "x" print the invalid message and ask again.
                int index = Integer.parseInt(line);
                if (index >= 1 && index <= choices.length) {
                    return choices[index - 1];
                }
            } catch (NumberFormatException ignored) {
                // 非数字: 重新询问
            }
            System.out.println("无效选项: " + line);
        }
    }
}
