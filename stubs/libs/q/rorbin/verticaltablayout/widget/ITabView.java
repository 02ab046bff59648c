/*
 * Stand-in for VerticalTabLayout's ITabView (q.rorbin.verticaltablayout.widget.ITabView), which is
 * not served. The app uses only its TabTitle and TabTitle.Builder.
 */
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabTitle {
        private final String content;

        private TabTitle(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public static class Builder {
            private String content = "";

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content);
            }
        }
    }
}
