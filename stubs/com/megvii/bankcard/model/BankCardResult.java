// Stand-in for the Face++ (megvii) bank card recognition SDK: what the recognizer read.
package com.megvii.bankcard.model;

/**
 * The card number read from one frame, with the recognizer's confidence overall and per character.
 */
public class BankCardResult {

    public String bankCardNumber;
    public float confidence;
    public CharResult[] chars;

    public static class CharResult {
        public String character;
        public float confidence;
    }
}
