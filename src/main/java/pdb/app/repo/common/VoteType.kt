package pdb.app.repo.common

/** Which way a vote goes: 1 up, -1 down. */
class VoteType private constructor(val value: Int) {
    companion object {
        fun up() = VoteType(1)
        fun down() = VoteType(-1)
    }
}
