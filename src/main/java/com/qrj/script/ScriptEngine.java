package com.qrj.script;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Runs the story script: a UTF-8 text resource, one command a line, its words apart by spaces.
 * Blank lines and lines starting with '#' are skipped. The engine itself knows "label name" and
 * "goto name"; every other command goes to the handler the game hands it, which says whether the
 * command waits. A waiting command ends resume(); the next resume() goes on from the line after it.
 */
public class ScriptEngine {
    /** Carries out one command; returns true when the script waits for the player. */
    public interface Handler {
        public boolean run(String[] words);
    }

    static Vector lines = new Vector();
    static Handler handler;
    static int next;

    public static void load(String resource, Handler commandHandler) {
        handler = commandHandler;
        lines.removeAllElements();
        next = 0;
        StringBuffer line = new StringBuffer();
        try {
            InputStream in = ScriptEngine.class.getResourceAsStream(resource);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    String text = line.toString().trim();
                    if (text.length() > 0 && text.charAt(0) != '#') {
                        lines.addElement(text);
                    }
                    line.setLength(0);
                } else {
                    line.append((char)c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(resource);
        }
    }

    /**
     * Runs on until a command waits. restart, or a script that has run out, begins again at the
     * first line.
     */
    public static void resume(boolean restart) {
        if (restart || next >= lines.size()) {
            next = 0;
        }
        while (next < lines.size()) {
            String[] words = split((String)lines.elementAt(next++));
            if (words[0].equals("goto")) {
                jump(words[1]);
            } else if (!words[0].equals("label") && handler.run(words)) {
                return;
            }
        }
    }

    /** Goes on from the line after "label name". */
    public static void jump(String label) {
        next = lines.indexOf(new StringBuffer().append("label ").append(label).toString()) + 1;
    }

    static String[] split(String line) {
        Vector words = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == ' ') {
                if (i > start) {
                    words.addElement(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
