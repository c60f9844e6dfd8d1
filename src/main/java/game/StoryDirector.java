package game;

import com.qrj.script.ScriptEngine;
import com.qrj.tool.Tools;
import com.qrj.ui.ScreenManager;

import exterior.GameCanvas;

/**
 * Carries out the story script's commands with the story widgets:
 * <pre>
 * bg image                 closes the shown widgets and shows a scene with this background
 * girl figure outfit pose  the portrait (figure and outfit 0..2) slides in
 * out                      the portrait slides out
 * say speaker text         a dialogue line (speaker 0..3); waits until its last page is turned
 * map                      closes the shown widgets and shows the world map; waits for FIRE
 * if location label        goes on at label when the map's chosen row is location
 * match figure outfit venue  a match against the girl (figure and outfit 1..3); waits for its end
 * end                      saves, and back to the main menu; the script's last line
 * </pre>
 */
public class StoryDirector implements ScriptEngine.Handler {
    CharacterScene scene;
    DialogBox dialog;
    WorldMapScreen map;

    public boolean run(String[] words) {
        String command = words[0];
        if (command.equals("bg")) {
            this.closeAll();
            this.scene = new CharacterScene();
            this.scene.loadBackground(Integer.parseInt(words[1]));
            ScreenManager.show(this.scene);
        } else if (command.equals("girl")) {
            this.scene.loadVariant(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            this.scene.setPose(Integer.parseInt(words[3]));
            this.scene.setPhase(1);
        } else if (command.equals("out")) {
            this.scene.setPhase(3);
        } else if (command.equals("say")) {
            if (this.dialog == null) {
                this.dialog = new DialogBox();
                this.dialog.setPhase(1);
                ScreenManager.show(this.dialog);
            }
            StringBuffer text = new StringBuffer(words[2]);
            for (int i = 3; i < words.length; i++) {
                text.append(' ').append(words[i]);
            }
            this.dialog.showLine(Integer.parseInt(words[1]), text.toString());
            return true;
        } else if (command.equals("map")) {
            this.closeAll();
            this.map = new WorldMapScreen();
            int[][] places = new int[][]{{40, 50, 100}, {150, 120, 200}, {30, 200, 300}};
            for (int kind = 0; kind < places.length; kind++) {
                NpcPanel girl = new NpcPanel();
                girl.configure(kind, places[kind][0], places[kind][1], places[kind][2], places[kind][0] > GameCanvas.screenWidth / 2);
                this.map.addItem(girl);
            }
            MenuItem end = new MenuItem();
            end.setLabel("\u7ed3\u675f");
            end.setPosition(150, 270);
            end.setWidth(60);
            this.map.addItem(end);
            this.map.registerListener();
            ScreenManager.show(this.map);
            return true;
        } else if (command.equals("if")) {
            if (GameData.selectedLocation == Integer.parseInt(words[1])) {
                ScriptEngine.jump(words[2]);
            }
        } else if (command.equals("match")) {
            MahjongEngine.setPlayerCount(2);
            MahjongEngine.setPlayer(1, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            MahjongEngine.setScene(Integer.parseInt(words[3]));
            MahjongEngine.setStoryMode(true);
            GameCanvas.getInstance().switchScreen(2);
            return true;
        } else if (command.equals("end")) {
            this.closeAll();
            Tools.saveRecord();
            GameCanvas.getInstance().switchScreen(1);
            return true;
        }
        return false;
    }

    void closeAll() {
        if (this.scene != null) {
            this.scene.close();
        }
        if (this.dialog != null) {
            this.dialog.close();
        }
        if (this.map != null) {
            this.map.close();
        }
        this.scene = null;
        this.dialog = null;
        this.map = null;
    }
}
