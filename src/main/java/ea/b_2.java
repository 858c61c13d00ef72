package ea;

public interface b_2 {
}
