/*
 * Turns infix arithmetic text using ×, ÷, +, - and brackets into postfix tokens, then evaluates
 * those tokens. toPostfix returns the tokens joined by ", ", which is exactly the separator
 * evaluate splits on, so the two are meant to be chained. Both share the PRECEDENCE table. A
 * number may carry a decimal point and an E exponent with an optional minus sign.
 */
package app.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionCalculator {
    public static final Map<Character, Integer> PRECEDENCE;

    /**
     * Stack evaluation of postfix tokens, for example "3, 4, 2, ×, +": 4×2 gives 8.0, then 3+8.0
     * gives "11.0".
     */
    public String evaluate(String expression) {
        String[] tokens = expression.split(", ");
        List<String> stack = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            int length = stack.size();
            switch (tokens[i]) {
                case "+":
                    double sum = 0.0d;
                    if (length >= 2) {
                        // After remove(length-2) takes the left operand, the list shifts down, so
                        // the same index then yields the right operand. With [3, 4] and "-", this
                        // computes 3-4=-1.0. With fewer than two operands, 0.0 is pushed instead.
                        sum = new BigDecimal(stack.remove(length -= 2)).add(new BigDecimal(stack.remove(length))).doubleValue();
                    }
                    stack.add(String.valueOf(sum));
                    break;
                case "-":
                    double difference = 0.0d;
                    if (length >= 2) {
                        difference = new BigDecimal(stack.remove(length -= 2)).subtract(new BigDecimal(stack.remove(length))).doubleValue();
                    }
                    stack.add(String.valueOf(difference));
                    break;
                case "×":
                    double product = 0.0d;
                    if (length >= 2) {
                        product = new BigDecimal(stack.remove(length -= 2)).multiply(new BigDecimal(stack.remove(length))).doubleValue();
                    }
                    stack.add(String.valueOf(product));
                    break;
                case "÷":
                    double quotient = 0.0d;
                    if (length >= 2) {
                        // Division keeps 10 decimal places with HALF_UP rounding before it is
                        // turned into a double.
                        quotient = new BigDecimal(stack.remove(length -= 2)).divide(new BigDecimal(stack.remove(length)), 10, RoundingMode.HALF_UP).doubleValue();
                    }
                    stack.add(String.valueOf(quotient));
                    break;
                default:
                    stack.add(tokens[i]);
                    break;
            }
        }
        // Succeeds only when exactly one value is left. A lone number comes back unchanged, so "5"
        // stays "5", while any computed result has the double form, such as "7.0".
        return stack.size() == 1 ? stack.get(0) : "运算失败";
    }

    /**
     * Shunting-yard conversion. Numbers go straight to the output list, and operators wait on the
     * operator list until precedence or a closing bracket moves them out.
     */
    public String toPostfix(StringBuilder infix) {
        String text = infix.substring(0, infix.length());
        List<String> infixExpArray = new ArrayList<>();
        List<Character> infixExpOpArray = new ArrayList<>();
        int numLength = 0;
        char[] charArray = text.trim().toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char ch = charArray[i];
            // numLength counts the characters of the number being read. A '-' counts as part of it
            // only directly after an 'E' inside a number, so "1E-3" stays one token.
            if (Character.isDigit(ch) || ch == '.' || ch == 'E'
                    || (ch == '-' && numLength > 0 && charArray[i - 1] == 'E')) {
                numLength++;
            } else if ("×÷+-()".indexOf(ch) != -1) {
                if (numLength > 0) {
                    // The number is the numLength characters just before the operator.
                    infixExpArray.add(String.valueOf(Arrays.copyOfRange(charArray, i - numLength, i)));
                    numLength = 0;
                }
                if (ch == '(' ) {
                    infixExpOpArray.add(Character.valueOf(ch));
                    // an opening bracket skips the end-of-input flush below
                    continue;
                } else {
                    if (!infixExpOpArray.isEmpty()) {
                        int top = infixExpOpArray.size() - 1;
                        boolean flag = false;
                        // On ')', operators are moved to the output until the matching '(' is on
                        // top. flag then keeps the precedence loop below from running.
                        while (top >= 0 && ch == ')' && infixExpOpArray.get(top) != '(' ) {
                            infixExpArray.add(String.valueOf(infixExpOpArray.remove(top)));
                            top--;
                            flag = true;
                        }
                        if (ch == ')' && infixExpOpArray.get(top) == '(' ) {
                            flag = true;
                        }
                        // An incoming operator first moves out every waiting operator of equal or
                        // higher precedence, which makes operators of the same level
                        // left-associative.
                        while (top >= 0 && !flag && PRECEDENCE.get(infixExpOpArray.get(top)) >= PRECEDENCE.get(ch)) {
                            infixExpArray.add(String.valueOf(infixExpOpArray.remove(top)));
                            top--;
                        }
                    }
                    if (ch != ')' ) {
                        infixExpOpArray.add(ch);
                    } else {
                        // On ')', the '(' now on top of the operator list is dropped.
                        infixExpOpArray.remove(infixExpOpArray.size() - 1);
                    }
                }
            }
            // At the last character the number still being read ends at i itself, so its range is
            // shifted by one. All remaining operators are then output, last pushed first.
            if (i == charArray.length - 1) {
                if (numLength > 0) {
                    infixExpArray.add(String.valueOf(Arrays.copyOfRange(charArray, (i - numLength) + 1, i + 1)));
                }
                for (int top2 = infixExpOpArray.size() - 1; top2 >= 0; top2--) {
                    infixExpArray.add(String.valueOf(infixExpOpArray.remove(top2)));
                }
            }
        }
        String joined = infixExpArray.toString();
        // List.toString gives "[a, b, c]", so removing the brackets leaves the ", "-joined form
        // that evaluate splits.
        return joined.substring(1, joined.length() - 1);
    }

    static {
        HashMap hashMap = new HashMap();
        PRECEDENCE = hashMap;
        hashMap.put('-', 1);
        hashMap.put('+', 1);
        hashMap.put('×', 2);
        hashMap.put('÷', 2);
        // '(' has precedence 0, so no incoming operator moves it out of the operator list.
        hashMap.put('(', 0);
    }
}
