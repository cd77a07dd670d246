/*
 * Reports errors to the sink and turns kind-4 tokens that the filter does not match into
 * TextTokens for the sink.
 */
package unnamed;

public final class TokenResultHandler implements TokenCallback {
    public final TokenFilter filter;
    public final TokenSink sink;

    public TokenResultHandler(TokenFilter filter, TokenSink sink) {
        this.filter = filter;
        this.sink = sink;
    }

    @Override
    public final boolean onError(Exception ex) {
        // Always returns true after reporting the error.
        this.sink.reportError(ex);
        return true;
    }

    @Override
    public final boolean onToken(Token token) {
        // Returns true only when a token was forwarded. Filtered tokens, other kinds and kind-4
        // tokens with null text (which are also logged) all return false.
        if (token.kind == 4 && !this.filter.matches(token)) {
            String text = token.text;
            if (text != null) {
                long start = token.start;
                long end = token.end;
                TextToken textToken = new TextToken(text, start, end);
                this.sink.accept(textToken);
                return true;
            }
            AppLog.error("Null token");
        }
        return false;
    }
}
