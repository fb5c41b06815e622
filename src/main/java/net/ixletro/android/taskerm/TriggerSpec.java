package net.ixletro.android.taskerm;

/**
 * What triggers a state that the monitor does not watch itself: the text of the editor's trigger
 * spec field, as its builder took it.
 */
public class TriggerSpec {
    private final String text;

    public TriggerSpec(TriggerSpecBuilder builder) {
        this.text = builder.getText();
    }

    public String getText() {
        return text;
    }
}
