// Stand-in for Minecraft's ComponentSerialization: a stream codec carrying a component with its styles.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;

import java.net.URI;
import java.util.Optional;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class ComponentSerialization {

    /** Content (literal, or key, fallback and arguments), style, then siblings. Non-component arguments travel as strings. */
    public static final StreamCodec<ByteBuf, Component> TRUSTED_CONTEXT_FREE_STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    /**
     * Minecraft's codec sends the component as an NBT tag. This stub writes its own byte layout
     * instead, so these bytes can only be read back by the read method below.
     */
    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = (MutableComponent) component;
        buf.writeBoolean(c.text != null);
        if (c.text != null) {
            ByteBufCodecs.STRING_UTF8.encode(buf, c.text);
        } else {
            ByteBufCodecs.STRING_UTF8.encode(buf, c.key);
            writeNullable(buf, c.fallback);
            ByteBufCodecs.VAR_INT.encode(buf, c.args.length);
            for (Object arg : c.args) {
                buf.writeBoolean(arg instanceof Component);
                if (arg instanceof Component argument) write(buf, argument);
                else ByteBufCodecs.STRING_UTF8.encode(buf, String.valueOf(arg));
            }
        }
        writeStyle(buf, c.getStyle());
        ByteBufCodecs.VAR_INT.encode(buf, c.getSiblings().size());
        for (Component sibling : c.getSiblings()) write(buf, sibling);
    }

    private static Component read(ByteBuf buf) {
        MutableComponent c;
        if (buf.readBoolean()) {
            c = Component.literal(ByteBufCodecs.STRING_UTF8.decode(buf));
        } else {
            String key = ByteBufCodecs.STRING_UTF8.decode(buf);
            String fallback = readNullable(buf);
            Object[] args = new Object[ByteBufCodecs.VAR_INT.decode(buf)];
            for (int i = 0; i < args.length; i++) {
                args[i] = buf.readBoolean() ? read(buf) : ByteBufCodecs.STRING_UTF8.decode(buf);
            }
            c = new MutableComponent(null, key, fallback, args);
        }
        c.withStyle(readStyle(buf));
        int siblings = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < siblings; i++) c.append(read(buf));
        return c;
    }

    // Each format flag as a byte (0 unset, 1 false, 2 true), then colour, click event and insertion.
    private static void writeStyle(ByteBuf buf, Style style) {
        for (Boolean flag : new Boolean[] {style.bold, style.italic, style.underlined, style.strikethrough, style.obfuscated}) {
            buf.writeByte(flag == null ? 0 : flag ? 2 : 1);
        }
        buf.writeBoolean(style.color != null);
        if (style.color != null) buf.writeInt(style.color.getValue());
        // Only URL, run-command and custom click events are encoded in this stub, and any other
        // kind throws. Minecraft's codec carries every click event kind.
        switch (style.clickEvent) {
            case null -> buf.writeByte(0);
            case ClickEvent.OpenUrl url -> {
                buf.writeByte(1);
                ByteBufCodecs.STRING_UTF8.encode(buf, url.uri().toString());
            }
            case ClickEvent.RunCommand command -> {
                buf.writeByte(2);
                ByteBufCodecs.STRING_UTF8.encode(buf, command.command());
            }
            case ClickEvent.Custom custom -> {
                buf.writeByte(3);
                Identifier.STREAM_CODEC.encode(buf, custom.id());
                // In this stub a custom payload must be a string tag, or the cast fails. Minecraft
                // accepts any tag as the payload.
                writeNullable(buf, custom.payload().map(tag -> ((StringTag) tag).value()).orElse(null));
            }
            default -> throw new IllegalArgumentException("Unknown click event " + style.clickEvent);
        }
        writeNullable(buf, style.insertion);
    }

    private static Style readStyle(ByteBuf buf) {
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < flags.length; i++) {
            byte flag = buf.readByte();
            flags[i] = flag == 0 ? null : flag == 2;
        }
        TextColor color = buf.readBoolean() ? TextColor.fromRgb(buf.readInt()) : null;
        ClickEvent click = switch (buf.readByte()) {
            case 0 -> null;
            case 1 -> new ClickEvent.OpenUrl(URI.create(ByteBufCodecs.STRING_UTF8.decode(buf)));
            case 2 -> new ClickEvent.RunCommand(ByteBufCodecs.STRING_UTF8.decode(buf));
            case 3 -> {
                Identifier id = Identifier.STREAM_CODEC.decode(buf);
                yield new ClickEvent.Custom(id, Optional.ofNullable(readNullable(buf)).<Tag>map(StringTag::valueOf));
            }
            default -> throw new IllegalArgumentException("Unknown click event kind");
        };
        return new Style(flags[0], flags[1], flags[2], flags[3], flags[4], color, click, readNullable(buf));
    }

    private static void writeNullable(ByteBuf buf, @Nullable String value) {
        buf.writeBoolean(value != null);
        if (value != null) ByteBufCodecs.STRING_UTF8.encode(buf, value);
    }

    private static @Nullable String readNullable(ByteBuf buf) {
        return buf.readBoolean() ? ByteBufCodecs.STRING_UTF8.decode(buf) : null;
    }
}
