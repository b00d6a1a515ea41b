// Stand-in for the game's KeyEvent, not the real game: the key's GLFW code.
package net.minecraft.client.input;

public record KeyEvent(int input) {
}
