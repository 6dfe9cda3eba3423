/*
 * Evaluates arithmetic over dimension operands with + - * / and parentheses, then either scales
 * the result by display density (evaluatePixels) or formats it as text (formatFormula).
 * evaluateParentheses reduces innermost groups to numbers first, and evaluateOperators parses each
 * operand with DimensionParser.parseDimensionValue. It applies * and / before + and -, left to
 * right. The static formulaValid flag is reset at the start of each evaluateParentheses call and
 * read by both public methods afterwards, so it reflects only the latest evaluation.
 */
package com.minebex.android.hbautumn.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

public class FormulaEvaluator {

	private static boolean formulaValid = true;

	public static int evaluatePixels(Context context, String formula) {
		// Any operator character sends the value through the evaluator, including a leading minus,
		// so "-4" becomes -4 times density rather than the raw -4 that parsePixels would return.
		if (formula.contains("+") || formula.contains("-") || formula.contains("*") || formula.contains("/")) {
			double resultValue = 0;
			try {
				resultValue = evaluateParentheses(context, formula);
			} catch (NumberFormatException e) {
				System.out.println("公式格式有误，请检查:" + formula);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!formulaValid) {
				System.out.println("公式格式有误，请检查:" + formula);
			}

			// The evaluated value is multiplied by the display density and truncated, so "10+6" at
			// density 2.0 gives 32.
			return (int) (resultValue * context.getResources().getDisplayMetrics().density);
		} else {
			return DimensionParser.parsePixels(context, formula);
		}
	}

	public static String formatFormula(Context context, String formula) {
		String placeholder = null;
		// A comma splits off an optional format pattern, so "10*3, %0.2f" evaluates 10*3 and
		// formats it with "%.2f". "%0." is rewritten because java.util.Formatter rejects the 0
		// flag without a width.
		if (formula.contains(",")) {
			String[] formulaArray = formula.split(",");
			if (formulaArray.length >= 2) {
				formula = formulaArray[0].trim();
				placeholder = formulaArray[1].trim().replace("%0.", "%.");
			}
		}

		double resultValue = 0;
		if (formula.contains("+") || formula.contains("-") || formula.contains("*") || formula.contains("/")) {
			try {
				resultValue = evaluateParentheses(context, formula);
			} catch (NumberFormatException e) {
				System.out.println("公式格式有误，请检查:" + formula);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!formulaValid) {
				System.out.println("公式格式有误，请检查:" + formula);
			}
		} else {
			try {
				// Without an operator, the text must be a plain number, with no unit parsing here,
				// and a failure leaves 0.0.
				resultValue = Double.valueOf(formula);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String result;
		if (TextUtils.isEmpty(placeholder)) {
			// Without a pattern, the double's default text is used, so 30 prints as "30.0".
			result = String.valueOf(resultValue);
		} else {
			try {
				// The pattern gets one double argument, so a pattern needing another type or more
				// arguments throws and falls back to the plain text.
				result = new Formatter().format(placeholder, resultValue).toString();
			} catch (Exception e) {
				e.printStackTrace();
				result = String.valueOf(resultValue);
			}
		}

		return result;
	}

	/**
	 * 对公式中的小括号处理
	 */
	private static double evaluateParentheses(Context context, String formula) {
		String result = formula;
		double resultValue = 0;
		LinkedList<Integer> parentheses = new LinkedList<Integer>();
		// Cleared to true on every call so that a stray ')' from an earlier formula does not carry
		// over.
		formulaValid = true;
		//遇到左括号，记录它的位置；遇到右括号，根据左括号的位置，取出最内层的小括号公式，计算结果，替换原公式的左括号和右括号
		while (formulaValid && (result.indexOf('(') >= 0 || result.indexOf(')') >= 0)) {
			int indexs = 0;
			// Each pass rescans from the start and reduces the first ')' with the last '(' before
			// it, which is an innermost group: "(2+(3*4))" becomes "(2+12.0)", then "14.0".
			for (char c : result.toCharArray()) {
				if (c == '(') {
					parentheses.add(indexs);
				} else if (c == ')') {
					if (parentheses.size() > 0) {
						String head = result.substring(0, parentheses.getLast());
						String end = result.substring(indexs + 1);
						result = head + evaluateOperators(context, result.substring(parentheses.getLast() + 1, indexs)) + end;
						// The recorded positions are dropped after each replacement because the
						// string's length has changed.
						parentheses.clear();
						break;
					} else {
						System.out.println("有未关闭的右括号！");
						// A ')' with no open '(' marks the formula invalid, which ends the outer
						// loop and leaves the result at 0.
						formulaValid = false;
					}
				}
				indexs++;
			}

			// A '(' left with no closing partner after a full scan ends the loop.
			if (parentheses.size() > 0) {
				System.out.println("有未关闭的左括号！");
				break;
			}
		}

		if (formulaValid) {
			resultValue = evaluateOperators(context, result);
		}

		return resultValue;
	}

	/**
	 * 最里层的小括号去掉后，对公式中的运算符+、-、*、/进行计算，并返回结果
	 */
	private static double evaluateOperators(Context context, String formula) {
		List<Double> operands = new ArrayList<Double>();
		List<String> optSymbols = new ArrayList<String>();
		double resultValue = 0;
		String operand;
		int start = 0;
		int index = 0;
		int nums = 0;

		//  处理 1  + 3*2 - 4 = 值
		for (char c : formula.toCharArray()) {
			//位于公式开头或紧跟运算符之后的符号是正负号，而不是运算符号
			if ((c != '+' && c != '-' && c != '*' && c != '/') || nums == 0 || nums == 2) {
				nums = 1;
			} else {
				// The operand is the text between the previous operator and this one, trimmed and
				// parsed as a dimension.
				operand = formula.substring(start, index).trim();
				operands.add(new Double(DimensionParser.parseDimensionValue(context, operand)));

				optSymbols.add("" + c);
				start = index + 1;
				nums++;
			}
			index++;
		}

		operand = formula.substring(start).trim();
		operands.add(new Double(DimensionParser.parseDimensionValue(context, operand)));
		//集合[1 , 3, 2, 4]   [+, *, -]
		//先处理*（乘）、/（除）
		for (int i = 0; i <= optSymbols.size() - 1; i++) {
			switch (optSymbols.get(i).charAt(0)) {
			case '*':
				operands.add(i, operands.get(i) * operands.get(i + 1));
				operands.remove(i + 1);
				operands.remove(i + 1);
				optSymbols.remove(i);
				i = -1;
				break;
			case '/':
				operands.add(i, operands.get(i) / operands.get(i + 1));
				operands.remove(i + 1);
				operands.remove(i + 1);
				optSymbols.remove(i);
				i = -1;
				break;
			default:
				break;
			}
		}
		//再处理+（加）、-（减）
		for (int i = 0; i <= optSymbols.size() - 1; i++) {
			switch (optSymbols.get(i).charAt(0)) {
			case '+':
				operands.add(i, operands.get(i) + operands.get(i + 1));
				operands.remove(i + 1);
				operands.remove(i + 1);
				optSymbols.remove(i);
				i = -1;
				break;
			case '-':
				operands.add(i, operands.get(i) - operands.get(i + 1));
				operands.remove(i + 1);
				operands.remove(i + 1);
				optSymbols.remove(i);
				i = -1;
				break;
			default:
				break;
			}
		}

		if (!operands.isEmpty()) {
			resultValue = operands.get(0);
		}

		return resultValue;

	}
}
