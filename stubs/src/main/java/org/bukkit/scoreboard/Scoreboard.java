// Stand-in for the Paper server API: a scoreboard's objectives.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        // Name and criteria are ignored; Bukkit rejects a name already registered.
        Objective objective = new Objective(displayName);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() == slot) return objective;
        }
        return null;
    }
}
