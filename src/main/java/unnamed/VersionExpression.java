/*
 * Turns free text into an arithmetic expression of numbers, "+" and "*", and evaluates it as a sum
 * of products in BigInt. The constructor normalizes the text once and tokenizes it; evaluate then
 * drives a small recursive-descent parser whose methods share the tokenizer and currentToken. An
 * operand that fails to parse becomes null, which counts as 0 in a sum and as 1 in a product.
 */
package unnamed;

public final class VersionExpression {
	private SimpleTokenizer tokenizer;
	private final boolean wildcardsAsSpaces;
	private String currentToken;

	/**
	 * Space, "+" and "*" are the delimiters; advance skips space tokens.
	 */
	public VersionExpression(String expression, String timesWord, String plusWord, boolean wildcardsAsSpaces) {
		this.wildcardsAsSpaces = wildcardsAsSpaces;
		final String normalized = normalize(expression, timesWord, plusWord);
		tokenizer = new SimpleTokenizer(normalized, "+* ", true);
	}

	private static String replaceWith(String text, CharPredicate neighbours, String pattern, String replacement) {
		return new Replacer(neighbours, pattern, neighbours).replaceMatches(text, replacement);
	}

	/**
	 * Hyphens become spaces. The times and plus words become operators where Replacer's non-word
	 * check accepts their neighbours, and when wildcardsAsSpaces is set every "*" then becomes a
	 * space. Commas become points and points become spaces under their own neighbour checks. Any
	 * character that is neither a word character nor one of "+*." becomes a space.
	 */
	private String normalize(String operation, String timesWord, String plusWord) {
		operation = operation.replace('-', ' ');
		operation = replaceWith(operation, Replacer.nonWordChar, timesWord, "*");
		if (wildcardsAsSpaces) {
			operation = operation.replace('*', ' ');
		}
		operation = replaceWith(operation, Replacer.spaceChar, ",", ".");
		operation = replaceWith(operation, Replacer.nonWordChar, plusWord, "+");
		operation = replaceWith(operation, Replacer.nonSpaceChar, ".", " ");
		StringBuffer buf = new StringBuffer();
		String acceptable = "+*.";
		for (int i = 0; i < operation.length(); ++i) {
			char ch = operation.charAt(i);
			if (acceptable.indexOf(ch) != -1) {
				buf.append(ch);
			} else if (CharUtils.isWordChar(ch)) {
				buf.append(ch);
			} else {
				buf.append(' ');
			}
		}
		operation = buf.toString();
		operation = operation.replace('\n', ' ');
		String lastText = "__________";
		// Repeats the replacement until a pass leaves the text unchanged, so matches exposed by an
		// earlier pass are also replaced.
		while (!lastText.equals(operation)) {
			lastText = operation;
			operation = new Replacer(Replacer.spaceChar, Replacer.wordChar, Replacer.spaceChar).replaceMatches(operation,
					"+");
		}
		return operation;
	}

	private void advance() {
		currentToken = null;
		if (!tokenizer.hasMoreTokens()) {
			return;
		}
		currentToken = tokenizer.nextToken();
		if (" ".equals(currentToken)) {
			advance();
		}
	}

	/**
	 * A token that fails to parse is not consumed, so it ends both loops and the sum so far is
	 * returned. Input with no parsable tokens gives 0.
	 */
	public final BigInt evaluate() {
		advance();
		BigInt sum = parseProduct();
		while ("+".equals(currentToken)) {
			advance();
			BigInt right = parseProduct();
			if (sum == null && right == null) {
				continue;
			}
			if (right == null) {
				right = new BigInt("0.0");
			}
			if (sum == null) {
				sum = new BigInt("0.0");
			}
			sum = new BigInt(BigInt.add(sum.getValue(), right.getValue()));
		}
		if (sum == null) {
			return new BigInt(0L);
		} else {
			return sum;
		}
	}

	private BigInt parseProduct() {
		BigInt left = parseNumber();
		while ("*".equals(currentToken)) {
			advance();
			BigInt right = parseNumber();
			if (left == null && right == null) {
				continue;
			}
			if (right == null) {
				right = new BigInt("1.0");
			}
			if (left == null) {
				left = new BigInt("1.0");
			}
			// A factor whose value is 0 counts as 1, so 0 * 5 evaluates to 5.
			if (left.getValue() == 0L) {
				left = new BigInt("1.0");
			}
			if (right.getValue() == 0L) {
				right = new BigInt("1.0");
			}
			left = new BigInt(BigInt.multiply(left.getValue(), right.getValue()));
		}
		return left;
	}

	private BigInt parseNumber() {
		try {
			if (currentToken == null) {
				return null;
			}
			final BigInt number = new BigInt(currentToken);
			advance();
			return number;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
