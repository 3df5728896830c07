/*
 * Builds the player-facing wording as translatable components under the "reawakening.hv.ui." key
 * prefix, each with an English fallback for languages that lack the key. Fixed labels are built
 * once when the class loads and shared as constants. Static methods build a new component on every
 * call, putting their arguments into the fallback's %s slots in order.
 */
package dev.taltenex.reawakening.hv.client.missions;

import net.minecraft.network.chat.Component;

/**
 * All player-facing strings for the Heroes &amp; Villains UI — one visible place for the wording.
 */
final class HvText {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private HvText() {}

    /**
     * The key "title" becomes "reawakening.hv.ui.title". A language file entry for that key wins;
     * otherwise the fallback text is shown.
     */
    static Component t(String key, String fallback, Object... args) {
        return Component.translatableWithFallback("reawakening.hv.ui." + key, fallback, args);
    }

    // top + tabs
    static final Component TITLE = t("title", "Heroes & Villains");
    /**
     * HvScreen's drawTabs uses these as tab labels. BACK appears only when the parent is the
     * character screen, and pressing TAB_SHORT cancels a rename.
     */
    static final Component TAB_SHORT = t("tab", "H&V");
    static final Component BACK = t("back", "Power");

    // side picker: choose your faction
    static final Component PICK_INTRO = t("pick.intro",
            "Pick a side. It decides who hands you work, who leaves you alone, and what your name looks like to everyone else.");
    /**
     * Array order is display order; each line has its own numbered key, so translators can reword
     * lines one by one.
     */
    static final Component[] HERO_LINES = {
            t("pick.hero.1", "Villagers give you missions to protect them."),
            t("pick.hero.2", "Raiders, illagers and villains are your enemies."),
            t("pick.hero.3", "Your name shows in blue."),
            t("pick.hero.4", "Other heroes can still fight you."),
    };
    static final Component[] VILLAIN_LINES = {
            t("pick.villain.1", "Pillagers and illagers deal with you instead of attacking."),
            t("pick.villain.2", "They give you missions; villagers and heroes are fair game."),
            t("pick.villain.3", "Your name shows in red."),
            t("pick.villain.4", "Other villains can still fight you."),
    };
    /**
     * HvScreen shows this as the card title whenever namePage() is true, in place of TITLE or the
     * faction title.
     */
    static final Component NAME_TITLE = t("name.title", "Who are you?");
    static final Component NAME_INTRO = t("name.intro",
            "Every hero and villain needs a name the world will know. Pick yours: it's what everyone sees above your "
                    + "head and in chat, in place of your own. Then pick your side.");
    static final Component NAME_RENAME_INTRO = t("name.rename_intro",
            "Change the name you go by. Everyone sees the new one at once.");
    static final Component NAME_PLACEHOLDER = t("name.placeholder", "Type your hero or villain name...");
    /**
     * This wording is not derived from Personas.MAX or Personas.problem, so changing those limits
     * means updating this fallback and its translations by hand.
     */
    static final Component NAME_RULES = t("name.rules", "3 to 20 characters: letters, numbers, spaces and ' - .");
    static final Component NAME_CONTINUE = t("name.continue", "Continue");
    static final Component NAME_SAVE = t("name.save", "Save");
    static final Component NAME_TAB = t("name.tab", "Name");
    /**
     * Takes a component rather than a string, so a styled name can be passed; for example "Nova"
     * gives "Shown as: Nova".
     */
    static Component namePreview(Component name) {
        return t("name.preview", "Shown as: %s", name);
    }
    static final Component CHOOSE = t("choose", "Choose");
    static final Component CONFIRM = t("confirm", "Confirm");
    static final Component CANCEL = t("cancel", "Cancel");
    static final Component CURRENT = t("current", "Your side");
    static final Component WARN = t("warn",
            "Switching later costs all your renown and has a 1 day cooldown.");
    static final Component SWITCH = t("switch", "Switch sides");
    /**
     * A renown of 120 gives "Switching sides wipes your 120 renown and you can't switch again for
     * 1 day."
     */
    static Component switchWarn(int renown) {
        return t("switch.warn",
                "Switching sides wipes your %s renown and you can't switch again for 1 day.", renown);
    }
    /**
     * The caller supplies the formatted time, for example "14h 20m" as HvUi.duration builds it,
     * giving "Switch sides (14h 20m)".
     */
    static Component switchCooldown(String left) {
        return t("switch.cooldown", "Switch sides (%s)", left);
    }

    // the character page
    static final Component RENOWN = t("renown", "Renown");

    /**
     * The values 40, 100 and a tier component give "40 / 100 to " followed by the tier.
     */
    static Component toNext(int renown, int next, Component tier) {
        return t("to_next", "%s / %s to %s", renown, next, tier);
    }
    static final Component MAX_TIER = t("max_tier", "Highest tier reached");
    static Component completed(int count) {
        return t("completed", "Missions completed: %s", count);
    }
    static final Component ACTIVE = t("active", "Active missions");
    static Component slots(int active, int max) {
        return t("slots", "%s / %s", active, max);
    }
    static final Component EMPTY = t("empty",
            "Talk to villagers (heroes) or pillagers (villains) to get missions.");

    // a mission card
    static final Component HAND_IN = t("hand_in", "Hand in");
    static final Component DONE = t("done", "Complete");
    static final Component ABANDON = t("abandon", "Abandon");
    static final Component ABANDON_ASK = t("abandon.ask", "Abandon this mission?");
    static final Component YES = t("yes", "Yes");
    static final Component NO = t("no", "No");
    static Component reward(int renown) {
        return t("reward", "+%s renown", renown);
    }
    static Component giver(Component cardName) {
        return t("giver", "from %s", cardName);
    }
    /**
     * Uses the same middle-dot separator as HvScreen's titleWithName.
     */
    static Component giverParty(Component cardName, int partySize) {
        return t("giver.party", "from %s \u00b7 party of %s", cardName, partySize);
    }

    // the HUD tracker
    static final Component HUD_HEADER = t("hud.header", "Missions & Trials");
    static final Component HUD_HAND_IN = t("hud.hand_in", "Hand in");
    static final Component EVENT = t("event", "EVENT");

    // mission site distance
    static final Component SITE_ELSEWHERE = t("site.elsewhere", "In another dimension");

    /**
     * The distance arrives already formatted; SITE_ELSEWHERE covers the case of a site in another
     * dimension.
     */
    static Component siteHere(String distance) {
        return t("site", "%s away", distance);
    }

    static Component timeLeft(String left) {
        return t("time_left", "%s left", left);
    }
}
