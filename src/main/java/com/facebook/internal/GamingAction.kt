package com.facebook.internal

/**
 * Stand-in: the actions of Facebook's gaming dialogs and their raw names, which are dialog paths
 * on the fb.gg host (facebook-gamingservices is not among the dependencies).
 */
enum class GamingAction(val rawValue: String) {
    ContextUpdate("context"),
    ContextChoose("context_choose"),
    JoinTournament("join_tournament"),
}
