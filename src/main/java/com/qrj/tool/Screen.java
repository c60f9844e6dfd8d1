package com.qrj.tool;

/**
 * One screen of the game. GameCanvas calls enter() when the screen becomes current, then tick()
 * and handleInput(action, key) once a frame, and releaseResources() when it leaves.
 */
public interface Screen {
    public void enter();

    public void tick();

    public void handleInput(int action, int key);

    public void releaseResources();
}
