// Minecraft stand-in: a button that shows "Caption: value" and moves to the next value when
// pressed; it is its own builder here.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Function<T, Component> toText;
    private List<T> values = List.of();
    private Component caption;
    private OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(Function<T, Component> toText, T initial) {
        super(Component.empty());
        this.toText = toText;
        this.value = initial;
    }

    public static CycleButton<Boolean> onOffBuilder(boolean initial) {
        return new CycleButton<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial).withValues(List.of(true, false));
    }

    public static <T> CycleButton<T> builder(Function<T, Component> toText, T initial) {
        return new CycleButton<>(toText, initial);
    }

    public CycleButton<T> withValues(List<T> values) {
        this.values = List.copyOf(values);
        return this;
    }

    public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
        setBounds(x, y, width, height);
        this.caption = caption;
        this.onValueChange = onValueChange;
        setMessage(label());
        return this;
    }

    /**
     * Each press steps forward here, while Minecraft's button steps back when Shift is held.
     */
    @Override
    public void onPress() {
        value = values.get((values.indexOf(value) + 1) % values.size());
        setMessage(label());
        onValueChange.onValueChange(this, value);
    }

    private Component label() {
        return Component.literal(caption.getString() + ": " + toText.apply(value).getString());
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }
}
