package unnamed;

/**
 * Passes filtered text tokens to the sink and reports every error to the sink.
 */
public final class TokenResultHandler implements TokenCallback {
    public final TokenFilter filter;
    public final TokenSink sink;

    public TokenResultHandler(TokenFilter filter, TokenSink sink) {
        this.filter = filter;
        this.sink = sink;
    }

    @Override
    public final boolean onError(Exception ex) {
        this.sink.reportError(ex);
        return true;
    }

    @Override
    public final boolean onToken(Token tok) {
        if (tok.kind == 4 && !this.filter.matches(tok)) {
            String string = tok.text;
            if (string != null) {
                long start = tok.start;
                long end = tok.end;
                TextToken textToken = new TextToken(string, start, end);
                this.sink.accept(textToken);
                return true;
            }
            // A kind 4 token without text is logged and reported as not handled.
            AppLog.error("Null token");
        }
        return false;
    }
}
