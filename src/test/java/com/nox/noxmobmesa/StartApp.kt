/*
 * Lets the activity rule launch the real launcher activity, waits for Compose to settle, then
 * walks the whole semantics tree and prints each text it holds, one line per text.
 */
package com.nox.noxmobmesa

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start example, not part of the test suite: launches MainActivity under
 * Robolectric as Android does and prints the texts that its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Unlike the other tests, this rule launches MainActivity itself, without AppRule.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        // The matcher accepts every node, and the unmerged tree keeps child texts as their own
        // nodes instead of folding them into a parent; nodes without a Text property give an empty
        // list through orEmpty.
        rule.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println(it.text) }
    }
}
