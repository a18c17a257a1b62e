package de.talmelia;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public final static int mtm_accept_cert=2131755796;
        public final static int mtm_accept_servername=2131755797;
        public final static int mtm_cert_details=2131755798;
        public final static int mtm_cert_expired=2131755799;
        public final static int mtm_connect_anyway=2131755800;
        public final static int mtm_decision_abort=2131755801;
        public final static int mtm_decision_always=2131755802;
        public final static int mtm_decision_once=2131755803;
        public final static int mtm_hostname_mismatch=2131755804;
        public final static int mtm_notification=2131755805;
        public final static int mtm_trust_anchor=2131755806;
    }

    public static final class layout {
        private layout() {}

        public final static int ccc=2131492916;

        public final static int mtmexample=2131492999;
    }

    public static final class id {
        private id() {}

        public final static int connect=2131296487;
        public final static int content=2131296493;
        public final static int manage=2131296764;
        public final static int url=2131297127;
    }
}
