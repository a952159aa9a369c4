package de.calriro.artemiscore.book;

import de.calriro.artemiscore.book.page.BookPage;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** One book entry with its pages. */
public record BookEntry(
        Identifier id,
        Identifier category,
        Component name,
        BookIcon icon,
        List<BookPage> pages,
        float textScale,
        int sortNum,
        Optional<Identifier> advancement,
        boolean secret) {}
