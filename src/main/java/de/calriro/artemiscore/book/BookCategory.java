package de.calriro.artemiscore.book;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A category of a book. */
public record BookCategory(
        Identifier id,
        Component name,
        Component description,
        BookIcon icon,
        int sortNum,
        Optional<Identifier> advancement,
        boolean secret,
        boolean centeredTitle) {}
