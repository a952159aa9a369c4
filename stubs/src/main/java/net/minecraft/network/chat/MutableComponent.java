// Stand-in for Minecraft's MutableComponent: a literal or translatable text with a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d{1,9})\\$)?([s%])");

    // Either the literal text, or the translation key with an optional fallback and the arguments.
    final @Nullable String text;
    final @Nullable String key;
    final @Nullable String fallback;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args.clone();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    /** Sets the given style's fields over this component's own. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle) {
        Style merged = style.applyTo(parentStyle);
        Optional<T> result = text != null ? run(consumer, merged, text) : visitTranslation(consumer, merged);
        for (Component sibling : siblings) {
            if (result.isPresent()) return result;
            result = sibling.visit(consumer, merged);
        }
        return result;
    }

    // The translated template (else the fallback, else the key) with %s and %n$s filled by the arguments.
    private <T> Optional<T> visitTranslation(StyledContentConsumer<T> consumer, Style style) {
        String template = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder plain = new StringBuilder();
        int last = 0;
        int next = 0;
        while (matcher.find()) {
            plain.append(template, last, matcher.start());
            last = matcher.end();
            if (matcher.group(2).equals("%")) {
                plain.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // Here an out-of-range index leaves the placeholder text in place, and formats other
            // than %s and %% stay literal. Minecraft instead treats either case as a bad template
            // and shows the whole template unfilled.
            if (index < 0 || index >= args.length) {
                plain.append(matcher.group());
                continue;
            }
            Optional<T> result = run(consumer, style, plain.toString());
            plain.setLength(0);
            if (result.isEmpty()) {
                result = args[index] instanceof Component arg ? arg.visit(consumer, style)
                        : run(consumer, style, String.valueOf(args[index]));
            }
            if (result.isPresent()) return result;
        }
        plain.append(template, last, template.length());
        return run(consumer, style, plain.toString());
    }

    private static <T> Optional<T> run(StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args)
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, fallback, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (style.equals(Style.EMPTY) ? "" : "[style=" + style + "]")
                + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
