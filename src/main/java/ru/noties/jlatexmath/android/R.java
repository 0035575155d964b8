package ru.noties.jlatexmath.android;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int jlmv_alignHorizontal=2130969099;
        public static final int jlmv_alignVertical=2130969100;
        public static final int jlmv_background=2130969101;
        public static final int jlmv_latex=2130969102;
        public static final int jlmv_textColor=2130969103;
        public static final int jlmv_textSize=2130969104;
    }

    public static final class id {
        private id() {}
        public static final int center=2131361975;
        public static final int end=2131362116;
        public static final int start=2131362806;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] JLatexMathView={
            2130969099, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969104
        };
        public static final int JLatexMathView_jlmv_alignHorizontal=0;
        public static final int JLatexMathView_jlmv_alignVertical=1;
        public static final int JLatexMathView_jlmv_background=2;
        public static final int JLatexMathView_jlmv_latex=3;
        public static final int JLatexMathView_jlmv_textColor=4;
        public static final int JLatexMathView_jlmv_textSize=5;
    }
}
