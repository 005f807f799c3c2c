// Plain stand-in for the ByteDance/Pangle ad SDK's DislikeInfo: a banner's dislike reasons (two fixed ones).
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords = new ArrayList<>();
    private final PersonalizationPrompt personalizationPrompt = new PersonalizationPrompt();

    /**
     * The two reasons are fixed here; the real SDK fills the dislike reasons from each ad's own
     * data.
     */
    DislikeInfo() {
        filterWords.add(new FilterWord("不感兴趣"));
        filterWords.add(new FilterWord("看过了"));
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return personalizationPrompt;
    }
}
