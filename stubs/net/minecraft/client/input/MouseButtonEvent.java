// Stand-in for the game's MouseButtonEvent, not the real game.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
