/*
 * A type-1 attachment holding one of three choices, valued 1 to 3. A new instance starts with a
 * random choice; when it is parsed, applyData replaces that choice with the value from the data
 * object, and toData writes just that value back.
 */
package com.norvarel.lansarex.im;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class GuessAttachment extends CustomAttachment {
    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private int value;
        private String label;

        private Guess(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Unknown values map to Shitou, so guess is never left null; for example, 0 and 7 both
         * become Shitou.
         */
        static Guess fromValue(int value) {
            Guess[] types = values();
            for (Guess type : types) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return Shitou;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    private Guess guess;

    public GuessAttachment() {
        super(1);
        randomize();
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing value key reads as 0 and so falls back to Shitou.
        guess = Guess.fromValue(data.getIntValue("value"));
    }

    @Override
    protected JSONObject toData() {
        JSONObject data = new JSONObject();
        data.put("value", guess.getValue());
        return data;
    }

    private void randomize() {
        // Every value drawn here matches a constant, so the fallback in fromValue is never used on
        // this path.
        guess = Guess.fromValue((new Random()).nextInt(3) + 1); // [1, 4)
    }

    public Guess getGuess() {
        return guess;
    }
}
